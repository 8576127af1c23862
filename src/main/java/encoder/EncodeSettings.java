package encoder;

import app.util.StringUtils;

/**
 Holds the settings used by the encoder to construct the FFmpeg command line.
 A value of zero or an empty string indicates the setting should be omitted and
 the FFmpeg default used
 */
public class EncodeSettings
{
   private String format;   
   private int bitrate;
   private int channels;
   private int sampleRate;
   private EncodingPreset preset;
   
   private String codec;
   private String videoCodec;
   private String pixelFormat;
   
   private boolean keepMetadata;
   private boolean overwrite;
   
   /**
    Returns the default encoder for an audio format
    */
   public static String codecForFormat( String format)
   {
      // Matching ignores case, and format must not be null or compareToIgnoreCase throws.
      if ( format.compareToIgnoreCase( "mp3") == 0) 
      {
         return "libmp3lame";
      }
      else if ( format.compareToIgnoreCase( "m4a") == 0) 
      {
         return "aac";
      }
      else if ( format.compareToIgnoreCase( "webm") == 0) 
      {
         return "libopus";
      }
      
      // An empty codec makes hasCodec false, so no -acodec is written.
      return ""; // default FFmpeg encoder for other formats
   }   
   
   /**
    ctor
    */
   public EncodeSettings()
   {
      format = "";
      bitrate = 0;
      channels = 0; 
      sampleRate = 0;
      // MEDIUM counts as unset: hasPreset is false for it, so -preset is left out.
      preset = EncodingPreset.MEDIUM;
      
      codec = "";
      videoCodec = "";
      pixelFormat = "";
      
      // By default metadata is kept and an existing output is replaced.
      keepMetadata = true;
      overwrite = true;
   }
   
   public String getCodec()
   {
      return codec;
   }
   
   public int getBitrate()
   {
      return bitrate;
   }
   
   public String getFormat()
   {
      return format;
   }
   
   public int getChannels()
   {
      return channels;
   }
   
   public String getPixelFormat()
   {
      return pixelFormat;
   }
   
   public EncodingPreset getPreset()
   {
      return preset;
   }
   
   public int getSampleRate()
   {
      return sampleRate;
   }
   
   public String getVideoCodec()
   {
      return videoCodec;
   }
   
   public boolean hasCodec()
   {
      return StringUtils.isNotBlank( codec);
   }
   
   public boolean hasBitrate()
   {
      return bitrate > 0;
   }
   
   public boolean hasFormat()
   {
      return StringUtils.isNotBlank( format);
   }
   
   public boolean hasChannels()
   {
      return channels > 0;
   }
   
   public boolean hasPixelFormat()
   {
      return StringUtils.isNotBlank( pixelFormat);
   }
   
   public boolean hasPreset()
   {
      // The only way to emit -preset is a preset other than MEDIUM.
      return preset != EncodingPreset.MEDIUM; 
   }
   
   public boolean hasSampleRate()
   {
      return sampleRate > 0;
   }
   
   public boolean hasVideoCodec()
   {
      return StringUtils.isNotBlank( videoCodec);
   }
   
   public boolean isKeepMetadata()
   {
      return keepMetadata;
   }
   
   /**
    Returns true if no format, bitrate, sample rate or channel count is set,
    so the audio stream is copied unaltered to the output
    */
   public boolean isCopyOnly()
   {
      // Codec and video settings do not count here. The builder still writes a set codec before it
      // considers copying.
      return !hasFormat() && !hasBitrate() && !hasSampleRate() && !hasChannels();
   }
   
   public void setCodec( String codec )
   {
      this.codec = codec;
   }
   
   /**
    Returns true if an existing output file is replaced
    */
   public boolean isOverwrite()
   {
      return overwrite;
   }

   public void setOverwrite( boolean overwrite )
   {
      this.overwrite = overwrite;
   }

   public void setKeepMetadata( boolean keepMetadata )
   {
      this.keepMetadata = keepMetadata;
   }
}
