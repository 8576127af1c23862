/*
 * Shows one of two pages of an account screen in a ViewSwitcher: a home page with Sign In and Sign
 * Up buttons when no one is signed in, and a details page with the user's name, email, sign-out,
 * profile and password buttons when someone is. onCreateView inflates the layout, fills every
 * label with translated text, wires each button to a private handler, then picks the page from the
 * sign-in state that getAccounts() reports. onResume makes that choice again, so the page follows
 * sign-ins and sign-outs made on other screens. Navigation handlers pass control to
 * getNavigator(), and sign-out goes through a confirmation dialog first.
 */
package account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.files.LayoutIds;
import app.files.ResIds;

import app.dialog.DialogModel;
import app.dialog.MessageActionListener;
import app.dialog.MessageDialog;

import app.config.ButtonAction;

/**
 Manages account login and  logout
 */
public class AccountFragment extends BaseFragment 
{
   /**
    * Child of the switcher shown when no user is signed in; it is compared by identity with
    * getCurrentView() to decide whether to switch.
    */
   private View homeView;
   /**
    * Child of the switcher that holds the signed-in user's name, email and account buttons.
    */
   private View contentView;
   /**
    * Switched only after checking which child is showing, so calling showCurrentPage again while
    * already on the right page changes nothing.
    */
   private ViewSwitcher switcher;   
   
   /**
    * Both text views are refreshed in showCurrentPage each time the details page is chosen.
    */
   private TextView accountTitle;
   private TextView accountDetails;
   
   /**
    Called when the user selects the Change Password button
    */
   private void openChangePassword()
   {
      getNavigator().changePassword();
   }
   
   /**
    Called when the user selects the Change Profile button
    */
   private void openChangeProfile()
   {
      getNavigator().changeProfile();
   }
   
   /**
    Returns a new instance of this fragment
    */
   public static AccountFragment newInstance()
   {
      return new AccountFragment();
   }
   
   /**
    Opens the sign in page
    */
   private void openSignIn()
   {
      getNavigator().signIn();
   }

   /**
    Shows a confirmation dialog to the user then signs out
    */
   private void showSignOutConfirmation()
   {
      String title = translate( "Account_Sign_Out_Button");
      String msg = translate( "Account_Sign_Out_Button_Confirmation");
      
      DialogModel dialog = 
         new DialogModel( title, msg);
      
      // These two flags set the dialog's buttons; the listener below acts only on SIGN_OUT, so
      // pressing Cancel leaves the account signed in.
      dialog.getFlags().add( ButtonAction.SIGN_OUT);
      dialog.getFlags().add( ButtonAction.CANCEL);
      
      dialog.setListener( new MessageActionListener()
      {
         @Override
         public void onButtonPressed( 
            MessageDialog dialog, 
            ButtonAction flag)
         {         
            if ( flag == ButtonAction.SIGN_OUT)
            {
               // The account is signed out before the page changes; showPreviousPage then moves
               // back to the home page if the details page is showing.
               getAccounts().signOut();
               hideKeyboard();
               
               showPreviousPage();
            }
         }         
         
         @Override
         public void onCheckboxToggled( 
            MessageDialog dialog, 
            int which, 
            boolean isChecked)
         {         
            
         }         
      });    
      
      showDialog( dialog);
   }

   /**
    Opens the sign up page
    */
   private void openSignUp()
   {
      getNavigator().signUp();
   }

   /**
    Shows the Sign In and Sign Up buttons
    */
   private void showPreviousPage()
   {
      View currentView = switcher.getCurrentView();
      hideKeyboard();
      
      // Moves back only when not already on the home page, so repeated calls while signed out,
      // such as one on every resume, leave the home page in place.
      if ( currentView != homeView)
      {
         switcher.showPrevious(); 
      }
   }
   
   /**
    Shows the account of the user who is signed in, else the Sign In and Sign Up buttons
    */
   private void showCurrentPage()
   {
      // Signed-out users get the home page; the name and email views keep their last text because
      // they sit on the hidden page.
      if ( !getAccounts().isSignedIn())
      {
         showPreviousPage();
         return;
      }
      // The text is set on every call, so a new name or email appears the next time this runs,
      // such as on resume.
      accountTitle.setText( getAccounts().getUserName());
      accountDetails.setText( getAccounts().getUserEmail());
      if ( switcher.getCurrentView() != contentView)
      {
         switcher.showNext();
      }
   }
   
   //+====================================================================================
   // Base Class
   //+====================================================================================
   /**
    * {@inheritDoc}
    */
   @Override
   public int getFragmentType()
   {
      return 30;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void onCreate( Bundle savedState )
   {
      super.onCreate( savedState);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public View onCreateView( 
      LayoutInflater inflater, 
      ViewGroup parent, 
      Bundle savedState )
   {
      View layout = inflater.inflate( 
         LayoutIds.fragment_account,
         parent, 
         false );
      
      // These three views are kept as fields because showCurrentPage and showPreviousPage compare
      // and switch them after creation.
      switcher = layout.findViewById( ResIds.fragment_account_switcher);
      homeView = layout.findViewById( ResIds.fragment_account_home);
      contentView = layout.findViewById( ResIds.fragment_account_details);
      
      /* Home titles */
      TextView title = layout.findViewById( ResIds.fragment_home_title);
      title.setText( translate( "Account_Login_Page_Heading") );
      styleHeading( title);
      
      TextView info = layout.findViewById( ResIds.fragment_home_info);
      info.setText( translate( "Account_Login_Page_Info"));
      styleBody( info);
      
      /* Signin */
      Button signin = layout.findViewById( ResIds.sign_in_button);
      signin.setText( translate( "Account_Sign_In_Button" ));
      signin.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v )
            {
               openSignIn();
            }            
         });  
      stylePrimaryButton( signin);
      
      /* Signup */
      Button signup = layout.findViewById( ResIds.sign_up_button);
      signup.setText( translate( "Account_Sign_Up_Button" ));
      signup.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v )
            {
               openSignUp(); 
            }            
         });    
      stylePrimaryButton( signup);
      
      /* Account page titles */
      accountTitle = layout.findViewById( ResIds.fragment_account_title);
      styleHeading( accountTitle);
      
      accountDetails = layout.findViewById( ResIds.fragment_account_details_text);
      styleBody( accountDetails);
      
      TextView info2 = layout.findViewById( ResIds.fragment_account_info);
      info2.setText( translate( "Account_Logged_In_Page_Info"));
      styleBody( info2);
      
      Button signout = layout.findViewById( ResIds.fragment_account_signout);
      signout.setText( translate( "Account_Sign_Out_Button"));
      signout.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v )
            {
               showSignOutConfirmation(); 
            }            
         });  
      stylePrimaryButton( signout);
      
      Button changeProfile = layout.findViewById( ResIds.fragment_account_editprofile);
      changeProfile.setText( translate( "Account_Change_Profile"));
      changeProfile.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v ) 
            { 
               openChangeProfile(); 
            }
         });   
      styleSecondaryButton( changeProfile);
      
      Button changePassword = layout.findViewById( ResIds.fragment_account_changepass);
      changePassword.setText( translate( "Account_Change_Password"));
      changePassword.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v ) 
            { 
               openChangePassword(); 
            }
         });    
      styleSecondaryButton( changePassword);
      
      // Chooses the page before the layout is returned, so the view already matches the sign-in
      // state when it is first attached.
      showCurrentPage();
      return layout;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void onResume()
   {
      super.onResume();
      // Runs on every resume because sign-in, sign-up and profile changes happen on other screens
      // opened through getNavigator(), and this page must reflect the result when the user comes
      // back.
      showCurrentPage();
   }
}
