package app.access;

import java.util.ArrayList;

/**
 * The users registered on this device.
 */
public class UserList extends ArrayList<User>
  {
  public User createUser()
    {
    User user = new User();
    add ( user );
    return user;
    }
  }
