/*
 * Lets the signed-in user change their name. onCreateView builds one name field, filled with the
 * current name from the account service, and a button that runs attemptChange. A blank name shows
 * a message. Any other name is trimmed and sent to the service with a callback that opens the
 * account page on success or shows the service's message under the page title.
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
 Changes the name of the signed-in user
 */
public class ChangeProfileFragment extends BaseFragment 
{
   /**
    * Set in onCreateView and read by attemptChange, which only the button made there triggers.
    */
   private TextInputEditText nameField;
   
   /**
    Returns a new instance of the change profile fragment
    */
   public static ChangeProfileFragment newInstance()
   {
      return new ChangeProfileFragment();
   }
   
   /**
    Checks the name and has the sign-in service keep it
    */
   private void attemptChange()
   {
      final String title = translate( "Account_Change_Profile");
      String name = textOf( nameField);
      
      // The check is on trimmed text, so a name of only spaces counts as blank. Unlike the
      // password page, the field keeps what was typed.
      if ( StringUtils.isBlank( name))
      {
         showMessage( title, translate( "Account_Message_Enter_Name"));
         return;
      }
      
      hideKeyboard();
      // The trimmed name is sent, so " Ann Lee " goes to the service as "Ann Lee".
      getAccounts().changeName( name, showAccountWhenDone( title));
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
      return 33;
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
         LayoutIds.fragment_change_profile, 
         parent, 
         false);
      
      nameField = layout.findViewById( ResIds.fragment_change_profile_name);
      TextInputLayout layoutName = layout.findViewById( ResIds.fragment_change_profile_name_layout);
      layoutName.setHint( translate( "Account_Full_Name"));
      // The current name is set before bindField adds its text watcher, so this prefill does not
      // run the watcher's error clearing.
      nameField.setText( getAccounts().getUserName());
      bindField( nameField, layoutName);
         
      Button change = layout.findViewById( ResIds.fragment_change_profile_button);
      change.setText( translate( "Account_Change_Profile"));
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
