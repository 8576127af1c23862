/*
 * A list of resources looked up by file name, ignoring case.
 */
package app.config;

import java.util.ArrayList;

public class ResourceList extends ArrayList<Resource> {

  public Resource addResource(String fileName) {
    Resource resource = new Resource();
    resource.setFileName(fileName);
    add(resource);
    return resource;
  }

  public Resource getOrAddResource(String fileName) {
    Resource resource = findByFileName(fileName);
    // Adds a resource only when no case-insensitive match exists, so "A.png" and "a.png" share one
    // entry; addResource itself never checks.
    if (resource == null)
      resource = addResource(fileName);
    return resource;
  }

  public void clearContentTypes(){
    // Setting null makes hasContentType return false for every entry.
    for (Resource resource : this)
      resource.setContentType(null);
  }

  public Resource findByFileName(String fileName) {
    Resource result = null;
    for (Resource resource : this) {
      // Every stored resource needs a non-null file name here; the first match in list order wins.
      if (resource.getFileName().equalsIgnoreCase(fileName)) {
        result = resource;
        break;
      }
    }
    return result;
  }

  public boolean containsFileName(String fileName){
    return findByFileName(fileName) != null;
  }

}
