/*
 * Lets the signed-in user set a new password. The view built in onCreateView holds a password
 * field, a confirmation field and a button whose click runs attemptChange. That method checks the
 * trimmed entries, and on a bad entry it shows a message and clears fields. Otherwise it hands the
 * password to the account service with a callback that opens the account page on success or shows
 * the service's message on failure.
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
 Changes the password of the signed-in user
 */
public class ChangePasswordFragment extends BaseFragment 
{
   /**
    * Set in onCreateView. attemptChange reads it, and only the button created there calls that
    * method.
    */
   private TextInputEditText passwordField;
   private TextInputEditText confirmPasswordField;
   
   /**
    Returns a new instance of the change password fragment
    */
   public static ChangePasswordFragment newInstance()
   {
      return new ChangePasswordFragment();
   }
   
   /**
    Checks the new password, as the sign up page does, and has the sign-in service keep it
    */
   private void attemptChange()
   {
      // The same translated text titles every message here and the service callback's failure
      // dialog.
      final String title = translate( "Account_Change_Password");
      String password = textOf( passwordField);
      String confirmPassword = textOf( confirmPasswordField);
      
      // The length is of the trimmed text, so "  abc12 " becomes "abc12", which has 5 characters
      // and is rejected. Both fields are then emptied.
      if ( StringUtils.isBlank( password) || password.length() < 6)
      {
         showMessage( title, translate( "Account_Message_Enter_Valid_Password"));
         passwordField.setText( "");
         confirmPasswordField.setText( "");
         return;
      }
      // On a mismatch only the confirmation is emptied, so the user retypes just that field.
      if ( !password.equals( confirmPassword ))
      {
         showMessage( title, translate( "Account_Message_Passwords_Not_Matching"));
         confirmPasswordField.setText("");
         return;
      }
      
      // The keyboard is hidden only once both checks pass, before the service call.
      hideKeyboard();
      getAccounts().changePassword( password, showAccountWhenDone( title));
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
      return 34;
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
         LayoutIds.fragment_change_password, 
         parent, 
         false);

      // The password field and its layout use the ids password and password_layout, while the
      // confirmation field uses ids named after this page.
      passwordField = layout.findViewById( ResIds.password);
      TextInputLayout layoutPassword = layout.findViewById( ResIds.password_layout);
      layoutPassword.setHint( translate( "Account_Password"));
      bindField( passwordField, layoutPassword);
    
      confirmPasswordField = layout.findViewById( ResIds.fragment_change_password_confirm);
      TextInputLayout layoutConfirmPassword = layout.findViewById( ResIds.fragment_change_password_confirm_layout);
      layoutConfirmPassword.setHint( translate( "Account_Confirm_Password"));
      bindField( confirmPasswordField, layoutConfirmPassword);
         
      // The button's click is the only path to attemptChange, so the fields are always set before
      // it runs.
      Button change = layout.findViewById( ResIds.fragment_change_password_button);
      change.setText( translate( "Account_Change_Password"));
      change.setOnClickListener( 
         new View.OnClickListener()
         {
            @Override
            public void onClick( View v ) 
            { 
               attemptChange(); 
            }
         });
      stylePrimaryButton( change);
      
      return layout;
   }
}
