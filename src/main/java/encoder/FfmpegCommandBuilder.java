package encoder;

import app.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 Builder for FFmpeg commands. The command is constructed based on 
 the optional input and output settings provided. FFmpeg will choose a 
 default encoder if one is not set and use the {@link EncodeSettings} to 
 customize the output as necessary
 
 <ul>
 <li> A single image with audio to a video file
 <li> Audio format conversion and bitrate changes
 </ul> 
 */
public class FfmpegCommandBuilder
{ 
   /**
    * build() sets this to null, so tokens go into args and are joined later.
    */
   private StringBuilder builder;
   private List<String> args;
   
   private String audioPath;
   private String concatFile;
   
   private String outputFile;
   private String outputPath;
   
   private ImageSequence images;
   
   /**
    * -1 means no trim. Values are milliseconds of the input.
    */
   private int startMillis;
   private int endMillis;
   
   private EncodeSettings settings;
   
   /**
    Adds the audio options to the command
    */
   private void addAudioOptions( EncodeSettings settings)
   {
      if ( settings.hasCodec())
      {
         String codec = settings.getCodec();
         // An explicit codec wins over copying.
         addArg( "-acodec", codec);
      }
      else if ( settings.isCopyOnly())
      {
         // Nothing changes the audio, so the stream is copied without re-encoding.
         String codec = "copy";
         addArg( "-acodec", codec);
      }
        
      if ( settings.hasSampleRate())
      {
         String rate = Integer.toString( settings.getSampleRate());
         addArg( "-ar", rate);
      }
      
      if ( settings.hasChannels())
      {
         String channels = Integer.toString( settings.getChannels());
         addArg( "-ac", channels);
      }
      
      // don't add a XING header
      addArg( "-write_xing", "0");
      
      if ( settings.hasBitrate())
      {
         // The bitrate is in bits per second and becomes kbps with at most one decimal: 128000
         // gives "128k", 96500 gives "96.5k".
         double bps =  settings.getBitrate();
         double kbps = bps / 1000.0;
         DecimalFormat df = new DecimalFormat("#.#"); 
         
         String bitrate = df.format( kbps) + "k";
         addArg( "-b:a", bitrate );
      }
      
      if ( settings.hasFormat() && settings.getFormat().equals( "3gp"))
      {
         addArg( "-s", "128x96");
      }
      
      if ( settings.hasFormat() && settings.getFormat().equals( "webm"))
      {
         // The webm output takes only the audio stream, with constant bitrate and speech tuning.
         addArg( "-map", getAudioMap());
         addArg( "-vbr", "off");
         addArg( "-application", "voip");
      }
   }
   
   /**
    Adds the input, output and encoding options to the command
    */
   private void addInputArgs()
   {
      EncodeSettings settings = getSettings();
            
      // Arguments are emitted in command order. Options before an -i apply to that input, and
      // later ones apply to the output.
      addFlag( settings.isOverwrite() ? "-y" : "-n"); // overwrite output files, or never
      
      if ( hasConcatFile() ) 
      {
         addArg( "-f", "concat"); // concat demuxer 
         // A value of 0 lets the concat list name any path.
         addArg( "-safe", "0"); // allow non-safe paths
         addArg( "-i", getConcatFile());
      }

      if ( isSingleImage() )
      {
         // The still image is looped as input at 2 frames a second, and -shortest later ends it
         // with the audio.
         addArg( "-framerate", "2");
         addArg( "-loop", "1");
         addArg( "-i", getImages().get( 0).getPath());
      }
      
      // Inputs are numbered in the order added. For a single image it is input 0 and the audio is
      // input 1, as getAudioMap assumes.
      if ( hasAudio() )
      {
         addArg( "-i", getAudioPath());
      }
            
      // 0 copies global metadata from the first input, and -1 drops it.
      String lost = (settings.isKeepMetadata()) ? "0" : "-1";
      addArg( "-map_metadata", lost);
      
      if ( startMillis > -1 )
      {
         addArg( "-ss", getStartTime());
      }
      
      if ( endMillis > -1 )
      {
         addArg( "-to", getEndTime());    
         // Once any -map is given, ffmpeg stops picking streams itself. The image's video must
         // then be mapped or the output has only audio.
         if ( isSingleImage() )
         {
            addArg( "-map", "0:v");
         }
         addArg( "-map", getAudioMap());
      }   
      
      addAudioOptions( settings);
      addVideoOptions( settings);
      
      if ( hasOutputFile())
      {
         // An empty key adds just the path, which comes last as the output.
         addArg( "", outputFile);
      }
   }
   
   /**
    Adds the argument to the command
    */
   private void addArg( 
      String key, 
      String value)
   {
      if ( builder != null)
      {
         if ( StringUtils.isNotBlank( key))
         {
            if ( builder.length() > 0)
            {
               builder.append( " "); 
            }
            
            builder.append( key); 
         }
                  
         if ( StringUtils.isNotBlank( value))
         {
            builder.append( " "); 
            
            // A value containing spaces is wrapped in quotes. In list mode the quotes are part of
            // the token, so the joined command keeps the value as one word.
            if ( value.contains( " ") )
            {
               builder.append( "\""); 
            }
            
            builder.append( value);
            
            if ( value.contains( " ") )
            {
               builder.append( "\""); 
            }
         }
      }
      else // list of tokens instead of string
      {
         if ( StringUtils.isNotBlank( key))
         {
            args.add( key);
         }
         
         if ( StringUtils.isNotBlank( value))
         {
            if ( value.contains( " ") )
            {
               value = "\"" + value + "\"";
            }
            
            args.add( value);
         }
      }
   }
   
   /**
    Adds the flag to the command
    */
   private void addFlag( String value)
   {
      // A flag is a key with no value.
      addArg( value, "");
   }   
   
   /**
    Adds the video options to the command
    */
   private void addVideoOptions( EncodeSettings settings)
   {
      if ( hasImages())
      {     
         boolean singleImage = isSingleImage();
         
         if ( settings.hasVideoCodec())
         {
            addArg( "-vcodec", settings.getVideoCodec());
         }
         
         if ( settings.hasPreset())
         {
            addArg( "-preset", settings.getPreset().getValue());
         }
         
         if ( singleImage )
         {
            // Tunes the encoder for a picture that does not change.
            addArg( "-tune", "stillimage");
         }
         
         if ( settings.hasPixelFormat())
         {
            addArg( "-pix_fmt", settings.getPixelFormat());
         }
         
         // output video quality
         addArg( "-qscale:v", "4");
        
         // output frame rate
         addArg( "-r", "24");
         
         // output file length will match the shortest input
         addFlag( "-shortest" );
      }
   }
   
   /**
    Returns the command as a space delimited string
    */
   private String join( List<String> tokens)
   {
      StringBuilder command = new StringBuilder();
      
      for ( String each : tokens)
      {
         if ( command.length() > 0)
         {
            command.append( " ");
         }
         
         // Tokens are joined with single spaces and not quoted again.
         command.append( each);
      }
      
      return command.toString();
   }
   
   /**
    Returns the milliseconds as a [HH:mm:ss.SSS] time offset
    */
   private String formatTime( long millis)
   {
      // 3723004 ms gives "01:02:03.004". Hours do not wrap at 24.
      long hrs = TimeUnit.MILLISECONDS.toHours( millis);
      long mins = TimeUnit.MILLISECONDS.toMinutes( millis) - 
         TimeUnit.HOURS.toMinutes( TimeUnit.MILLISECONDS.toHours( millis));
      long secs = TimeUnit.MILLISECONDS.toSeconds( millis) - 
         TimeUnit.MINUTES.toSeconds( TimeUnit.MILLISECONDS.toMinutes( millis));
      long ms = millis - 
         TimeUnit.SECONDS.toMillis( TimeUnit.MILLISECONDS.toSeconds( millis));
      
      return String.format( "%02d:%02d:%02d.%03d", hrs, mins, secs, ms);
   }
   
   //+====================================================================================
   // Class
   //+====================================================================================
   /**
    ctor
    */
   public FfmpegCommandBuilder()
   {
      // -1 leaves out -ss and -to.
      startMillis = -1;
      endMillis = -1;
      settings = new EncodeSettings();
   }

   /**
    Constructs an FFmpeg command based on the current terms and 
    returns it as a space delimited string
    */
   public String build()
   {
      // Each build starts a new token list, so repeated builds do not pile up arguments, and
      // settings are read as they are then.
      args = new ArrayList<>();
      builder = null;
      
      addInputArgs();
      return join( args);
   }
   
   /**
    Returns the concat demuxer input script
    */
   public String getConcatFile()
   {
      return concatFile;
   }
   
   /**
    Returns the position in input where to stop reading
    */
   public String getEndTime()
   {
      return formatTime( endMillis);
   }

   /**
    Always returns an image sequence instance
    */
   public ImageSequence getImages()
   {
      // Created on first use. An empty sequence still makes hasImages false.
      if ( images == null )
      {
         images = new ImageSequence();
      }
      
      return images;
   }
   
   /**
    Returns the map of the audio stream: the audio file follows a single image input
    */
   private String getAudioMap()
   {
      // Without a single image, the audio is taken from the first input.
      return ( isSingleImage() && hasAudio() ) ? "1:a" : "0:a";
   }
   
   /**
    Returns the audio file path
    */
   public String getAudioPath()
   {
      return audioPath;
   }
   
   /**
    Returns the settings used to construct the FFmpeg command
    */
   public EncodeSettings getSettings()
   {
      return settings;
   }
   
   /**
    Returns the output file path
    */
   public String getOutputFile()
   {
      return outputFile;
   }
   
   /**
    Returns the position in input from where to start reading
    */
   public String getStartTime()
   {
      return formatTime( startMillis);
   }
   
   /**
    Returns true if a concat demuxer input script is set
    */
   public boolean hasConcatFile()
   {
      return StringUtils.isNotBlank( concatFile);
   }
   
   /**
    Returns true if there are one or more images
    */
   public boolean hasImages()
   {
      return images != null && !images.isEmpty();
   }
   
   /**
    Returns true if an audio file is set
    */
   public boolean hasAudio()
   {
      return StringUtils.isNotBlank( audioPath);
   }
   
   /**
    Returns true if an output file is set
    */
   public boolean hasOutputFile()
   {
      return StringUtils.isNotBlank( outputFile);
   }
   
   /**
    Returns true if there is exactly one image
    */
   public boolean isSingleImage()
   {
      return hasImages() && (images.size() == 1);
   }
   
   /**
    If input is audio and output has a different format then set the 
    encoder to the default for that format
    */
   public void normalizeFormat()
   {
      if ( hasAudio() && hasOutputFile())
      {
         String inputFormat = StringUtils.getExtension( getAudioPath());
         String outputFormat = StringUtils.getExtension( getOutputFile());
         
         // The comparison ignores case. A change such as talk.m4a to talk.mp3 sets libmp3lame, and
         // the same format keeps the current codec.
         if ( inputFormat.compareToIgnoreCase( outputFormat) != 0 )
         {
            getSettings().setCodec( EncodeSettings.codecForFormat( outputFormat));
         }
      }
   }
   
   
   public void setOutputPath( String outputPath )
   {
      this.outputPath = outputPath;
   }
   
   /**
    Sets the position in input where to stop reading
    */
   public void setEndMillis( int endMillis )
   {
      // -1 disables the end point.
      this.endMillis = endMillis;
   }
   
   /**
    Sets the audio file path
    */
   public void setAudioPath( String audioPath )
   {
      this.audioPath = audioPath;
   }
   
   /**
    Sets the output file path
    */
   public void setOutputFile( String outputFile )
   {
      this.outputFile = outputFile;
   }
   
   /**
    Sets the position in input from where to start reading
    */
   public void setStartMillis( int startMillis )
   {
      this.startMillis = startMillis;
   }
   
}
