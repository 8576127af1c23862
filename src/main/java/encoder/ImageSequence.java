package encoder;

import java.io.File;
import java.util.ArrayList;

/**
 * The images a video is made of, in order.
 */
public class ImageSequence extends ArrayList<File> {
}
