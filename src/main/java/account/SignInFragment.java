/*
 * Collects an email and password, checks that neither is blank, and passes them to signIn with a
 * callback that turns failure codes into translated messages. onCreateView binds both fields to
 * their labelled layouts and wires Sign In to attemptSignIn and Forgot Password to
 * requestPasswordReset. requestPasswordReset sends only the email text to startPasswordReset. Both
 * handlers read the fields when clicked, so onCreateView must have run before either is used.
 */
package account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.files.LayoutIds;
import app.files.ResIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util.StringUtils;

import backend.AuthCallback;

/**
 Sign in with an existing account.
 */
public class SignInFragment extends BaseFragment 
{
   /**
    * Both fields are assigned in onCreateView and read again on each button press.
    */
   private TextInputEditText emailField;
   private TextInputEditText passwordField;
   
   /**
    Checks that fields are not empty
    */
   private boolean validateCredentials( 
      String email, 
      String password)
   {
      if ( !StringUtils.isNotBlank( email) || !StringUtils.isNotBlank( password))
      {
         showMessage( 
            translate( "Account_Sign_In_Title"), 
            translate( "Account_Message_Enter_Email_And_Password"));
         
         return false;
      }
      
      return true;
   }
   
   /**
    Returns a new instance of the fragment
    */
   public static SignInFragment newInstance()
   {
      return new SignInFragment();
   }
   
   /**
    Starts a password reset for the entered email address
    */
   private void requestPasswordReset()
   {
      // The email field's text goes to startPasswordReset as it is, with no blank check in this
      // method.
      startPasswordReset( textOf( emailField));
   }
   
   /**
    Attempts to sign in the user
    */
   private void attemptSignIn()
   {
      String email = textOf( emailField);

      // Returns before the field errors or the keyboard are touched, so a failed check leaves the
      // form as the user typed it.
      if ( !validateCredentials( email, textOf( passwordField)))
      {
         return;
      }
      
      // Errors left from an earlier attempt are cleared only after the input passes the check.
      clearError( emailField);
      clearError( passwordField); 
      hideKeyboard();

      AuthCallback callback = new AuthCallback( )
      {
         /**
          * {@inheritDoc}
          */
         @Override
         public void onFailure( 
            String code, 
            String message)
         {
            logMessage( "Sign In failed: ", code, message);
            
            // These three codes all mean the credentials were rejected, so they share one
            // incorrect-email-or-password message; any other code falls through to the general
            // error with a hint to check the internet connection.
            if ( "ERROR_INVALID_EMAIL".equals( code) ||
                 "ERROR_USER_NOT_FOUND".equals( code) ||
                 "ERROR_WRONG_PASSWORD".equals( code))
            {
               showMessage( 
                  translate( "Account_Sign_In_Title"), 
                  translate( "Account_Message_Incorrect_Email_Password"));
            }
            else 
            {
               // The two translated sentences are joined with a single space into one message
               // body.
               String translated = 
                  translate( "Account_Message_Sign_In_Error") + " " +
                  translate( "Account_Message_Check_Internet");
               
               showMessage( 
                  translate( "Account_Sign_In_Title"), 
                  translated);
            }
         }
      };
      
      signIn( email, textOf( passwordField), callback);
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
      return 32;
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
         LayoutIds.fragment_signin, 
         parent, 
         false);
      
      // Each field's layout hint is set to a translated label before the field is bound to that
      // layout.
      emailField = layout.findViewById( ResIds.email);
      TextInputLayout layoutEmail = layout.findViewById( ResIds.email_layout);
      layoutEmail.setHint( translate( "Account_Email_Address"));
      bindField( emailField, layoutEmail);

      passwordField = layout.findViewById( ResIds.password);
      TextInputLayout layoutPassword = layout.findViewById( ResIds.password_layout);
      layoutPassword.setHint( translate( "Account_Password"));
      bindField( passwordField, layoutPassword);
      
      Button signin = layout.findViewById( ResIds.sign_in_button);
      signin.setText( translate( "Account_Sign_In_Button"));
      signin.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v )
            { 
               attemptSignIn(); 
            }
         });
      stylePrimaryButton( signin);
      
      Button resetPassword = layout.findViewById( ResIds.fragment_signin_reset_button);
      resetPassword.setText( translate( "Account_Forgot_Password"));
      resetPassword.setOnClickListener(  
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v )
            { 
               requestPasswordReset(); 
            }
         });
      styleSecondaryButton( resetPassword);
      
      return layout;
   }
}
