/*
 * Reads name, email, password and confirmation from four fields and checks them in a fixed order.
 * Only when all checks pass does it hide the keyboard and call createAccount with the name, email
 * and password. Checking stops at the first failure and shows one translated message for it, so
 * the user sees one problem at a time. onCreateView binds each field to its labelled layout and
 * wires the Sign Up button to attemptSignUp.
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

/**
 Validates the name, email address and password entered for a new account
 */
public class SignUpFragment extends BaseFragment 
{
   /**
    * All four fields are assigned in onCreateView; validateSignUp also clears the two password
    * fields when their checks fail.
    */
   private TextInputEditText nameField;
   private TextInputEditText emailField;
   private TextInputEditText passwordField;
   private TextInputEditText confirmPasswordField;
   
   /**
    Checks that the user's input is valid
    */
   private boolean validateSignUp( 
      String name,
      String email, 
      String password,
      String confirmPassword)
   {
      // Once valid is false every later check is skipped, so only the first failing rule shows a
      // message; for example, a blank name with a bad email reports only the name.
      boolean valid = true;
      
      if ( StringUtils.isBlank( name))
      {
         showMessage( 
            translate( "Account_Sign_Up_Title"), 
            translate( "Account_Message_Enter_Name"));
         
         valid = false;
      }

      // Whether an email is acceptable is decided by isValidEmail; this step runs only when the
      // name passed.
      if ( valid && !isValidEmail( email) )
      {
         showMessage( 
            translate( "Account_Sign_Up_Title"), 
            translate( "Account_Message_Enter_Valid_Email"));
         
         valid = false;
      }

      if ( valid)
      {
         // Passwords shorter than six characters fail, so "abc12" (5) is rejected and "abc123" (6)
         // passes; both password fields are cleared so the pair is typed again.
         if ( StringUtils.isBlank( password) || password.length() < 6)
         {
            showMessage( 
               translate( "Account_Sign_Up_Title"), 
               translate( "Account_Message_Enter_Valid_Password"));
            
            passwordField.setText( "");
            confirmPasswordField.setText( "");
            valid = false;
         }
         else if ( !password.equals( confirmPassword ))
         {
            // Reached only when the password is long enough; the comparison is exact and
            // case-sensitive, so "Secret1" and "secret1" do not match, and only the confirmation
            // is cleared.
            showMessage( 
               translate( "Account_Sign_Up_Title"), 
               translate( "Account_Message_Passwords_Not_Matching"));
            
            confirmPasswordField.setText("");
            valid = false;
         }
      }
      
      return valid;
   }  
   
   /**
    Returns a new instance of the sign up fragment
    */
   public static SignUpFragment newInstance()
   {
      return new SignUpFragment();
   }
   
   /**
    Validates the supplied credentials and hides the keyboard
    */
   private void attemptSignUp()
   {
      // All four values are read before validation, which may then clear the password fields after
      // these reads.
      String email = textOf( emailField);
      String password = textOf( passwordField);
      String confirmPassword = textOf( confirmPasswordField);
      String name = textOf( nameField);
      
      if ( !validateSignUp( name, email, password, confirmPassword))
      {
         return;
      }
      
      // The keyboard is hidden only after the input is accepted, and createAccount receives the
      // name, email and password but not the confirmation.
      hideKeyboard();
      createAccount( name, email, password);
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
      return 31;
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
         LayoutIds.fragment_signup, 
         parent, 
         false);
      
      nameField = layout.findViewById( ResIds.fragment_signup_name);
      TextInputLayout layoutName = layout.findViewById( ResIds.fragment_signup_name_layout);
      layoutName.setHint( translate( "Account_Full_Name"));
      
      // Each field is bound to its layout after that layout's hint is set, and the same order is
      // kept for all four fields.
      bindField( nameField, layoutName);
      
      emailField = layout.findViewById( ResIds.email);
      TextInputLayout layoutEmail = layout.findViewById( ResIds.email_layout);
      layoutEmail.setHint( translate( "Account_Email_Address"));
      
      bindField( emailField, layoutEmail);

      passwordField = layout.findViewById( ResIds.password);
      TextInputLayout layoutPassword = layout.findViewById( ResIds.password_layout);
      layoutPassword.setHint( translate( "Account_Password"));
      bindField( passwordField, layoutPassword);
    
      confirmPasswordField = layout.findViewById( ResIds.fragment_signup_confirm_password);
      TextInputLayout layoutConfirmPassword = layout.findViewById( ResIds.fragment_signup_confirm_password_layout);
      layoutConfirmPassword.setHint( translate( "Account_Confirm_Password"));
      bindField( confirmPasswordField, layoutConfirmPassword);
         
      Button signup = layout.findViewById( ResIds.sign_up_button);
      signup.setText( translate( "Account_Sign_Up_Button"));
      signup.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v ) 
            { 
               attemptSignUp(); 
            }
         });
      stylePrimaryButton( signup);
      
      return layout;
   }
}
