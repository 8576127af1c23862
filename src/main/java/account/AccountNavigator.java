package account;

/**
 * Moves between the account pages.
 */
public interface AccountNavigator {
    /**
     * Implemented by the host activity; BaseFragment gets it by casting getActivity().
     */
    void signIn();

    void signUp();

    void changePassword();

    void changeProfile();

    /** Shows the account of the user who is signed in. */
    void showAccount();
}
