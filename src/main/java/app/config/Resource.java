package app.config;

import app.util.StringUtils;

public class Resource {

  private String fileName;
  private String description;
  private String contentType;
  private String title;
  private String obfuscation;
  private String index;

  public String getContentType() {
    return contentType;
  }

  public MediaType getMediaType() {
    return MediaType.fromExtension(fileName);
  }

  public String getFileName() {
    return fileName;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public boolean hasContentType(){
    // Blank text counts as absent here, as it does in hasTitle and hasDescription.
    return StringUtils.isNotBlank(contentType);
  }

  public boolean hasTitle() { return StringUtils.isNotBlank(title); }

  public boolean hasDescription()  { return StringUtils.isNotBlank(description); }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setTitle(String title) { this.title = title; }

  public void setDescription(String description) { this.description = description; }

  /** The key the file's text is obfuscated with, if it is. */
  public String getObfuscation() { return obfuscation; }

  public void setObfuscation(String obfuscation) { this.obfuscation = obfuscation; }

  public String getIndex() { return index; }

  public void setIndex(String index) { this.index = index; }

}
