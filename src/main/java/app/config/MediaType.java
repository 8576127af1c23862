/*
 * Classifies a file by the extension of its name into a media type, then answers whether that type
 * is audio or an image. Both file-name helpers go through fromExtension, so they share its
 * case-insensitive matching and its NONE result for any extension it does not list.
 */
package app.config;

import app.util.StringUtils;

public enum MediaType {
  NONE,
  HTML,
  JAVASCRIPT,
  CSS,
  IMAGE_GIF,
  IMAGE_PNG,
  IMAGE_JPEG,
  IMAGE_TIFF,
  IMAGE_SVG,
  FONT_TTF,
  MEDIA_MP3,
  MEDIA_MP4,
  MEDIA_3GP,
  MEDIA_WEBM,
  MEDIA_WAV;

  public static MediaType fromExtension(String fileName) {
    // NONE stays the result when no branch matches.
    MediaType result = NONE;
    String extension = StringUtils.getExtension(fileName);
    if (extension.equalsIgnoreCase("png")) {
      result = IMAGE_PNG;
    } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
      result = IMAGE_JPEG;
    } else if (extension.equalsIgnoreCase("svg")) {
      result = IMAGE_SVG;
    } else if (extension.equalsIgnoreCase("gif")) {
      result = IMAGE_GIF;
    } else if (extension.equalsIgnoreCase("css")) {
      result = CSS;
    } else if (extension.equalsIgnoreCase("js")) {
      result = JAVASCRIPT;
    } else if (extension.equalsIgnoreCase("html") || extension.equalsIgnoreCase("htm") || extension.equalsIgnoreCase("xhtml")) {
      result = HTML;
    } else if (extension.equalsIgnoreCase("tif") || extension.equalsIgnoreCase("tiff")) {
      result = IMAGE_TIFF;
    } else if (extension.equalsIgnoreCase("ttf")) {
      result = FONT_TTF;
    } else if (extension.equalsIgnoreCase("mp3")) {
      result = MEDIA_MP3;
    } else if (extension.equalsIgnoreCase("mp4")) {
      result = MEDIA_MP4;
    } else if (extension.equalsIgnoreCase("3gp")) {
      result = MEDIA_3GP;
    } else if (extension.equalsIgnoreCase("webm")) {
      result = MEDIA_WEBM;
    } else if (extension.equalsIgnoreCase("wav")) {
      result = MEDIA_WAV;
    }
    return result;
  }

  public static boolean isAudioFile(String fileName) {
    return isAudio(fromExtension(fileName));
  }

  public static boolean isAudio(MediaType mediaType) {
    // MEDIA_MP4 is not counted, so an mp4 extension makes isAudioFile false, while MEDIA_3GP and
    // MEDIA_WEBM count as audio.
    return mediaType == MEDIA_MP3 ||
      mediaType == MEDIA_WAV ||
      mediaType == MEDIA_3GP ||
      mediaType == MEDIA_WEBM;
  }


  public static boolean isImageFile(String fileName) {
    return isImage(fromExtension(fileName));
  }

  public static boolean isImage(MediaType mediaType) {
    // Covers exactly the five IMAGE_ constants; FONT_TTF and every other type give false.
    return mediaType == IMAGE_PNG ||
      mediaType == IMAGE_JPEG ||
      mediaType == IMAGE_TIFF ||
      mediaType == IMAGE_SVG ||
      mediaType == IMAGE_GIF;
  }

}
