/*
 * Wrappers over java.io.File for probing, creating, listing and writing files addressed by path
 * strings. deleteFile, fileExists and pathExists return false for blank paths; the other methods
 * hand the path straight to File. canCreateFile and createEmptyFile share the same steps of
 * creating missing parent directories and then the file, differing only in whether the probe file
 * is removed afterwards. The listing methods return null when the path is not a directory or
 * listing fails, and the writers replace the target's content in UTF-8.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
	public static boolean canCreateFile(final String filePath) {
		final File file = new File(filePath);

		boolean success = false;

		try {
			// Parents are created only when missing; if mkdirs fails, no file is attempted.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				success = file.getParentFile().mkdirs();
			} else {
				success = true;
			}

			if (success) {
				// createNewFile returns false when the file already exists, so an existing file
				// reports false and is left untouched.
				success = file.createNewFile();

				if (success) {
					// The probe file is removed, but any parent directories created above remain.
					file.delete();
				}
			}
		} catch (final IOException ignore) {
			// An IOException from createNewFile yields false instead of propagating.
			success = false;
		}

		return success;
	}

	public static boolean deleteFile(final String filePath) {
		if (StringUtils.isNotBlank(filePath)) {
			final File file = new File(filePath);

			return file.delete();
		}

		return false;
	}

	public static boolean fileExists(final String filePath) {
		if (StringUtils.isNotBlank(filePath)) {
			final File file = new File(filePath);

			return file.exists();
		}

		return false;
	}

	public static boolean pathExists(final String path) {
		if (StringUtils.isNotBlank(path)) {
			final File file = new File(path);

			return file.exists();
		}

		return false;
	}

	public static String parentPath(final String filePath) {
		String parentPath = "";

		if (StringUtils.isNotBlank(filePath)) {
			// Only the platform separator is searched: with "/", "dir/sub/f.txt" gives "dir/sub"
			// and "f.txt" gives "".
			final int position = filePath.lastIndexOf(File.separator);

			if (position >= 0) {
				parentPath = filePath.substring(0, position);
			}
		}

		return parentPath;
	}

	public static long fileLength(final String filePath) {
		final File file = new File(filePath);

		// File.length gives 0 for a file that does not exist.
		return file.length();
	}

	public static List<String> listFiles(final String folderPath) {
		final File file = new File(folderPath);

		if (file.isDirectory()) {
			// filters only files

			final String[] list = file.list(new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					// The bare name is resolved against the listed folder; on its own it would be
					// relative to the working directory.
					return new File(dir, name).isFile();
				}
			});

			if (list != null) {
				return Arrays.asList(list);
			}
		}

		return null;
	}

	public static List<String> listDirectories(final String folderPath) {
		final File file = new File(folderPath);

		if (file.isDirectory()) {
			// filters only directories

			final String[] list = file.list(new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					return new File(dir, name).isDirectory();
				}
			});

			if (list != null) {
				return Arrays.asList(list);
			}
		}

		return null;
	}

	public static boolean makeDirs(final String path) {
		final File folder = new File(path);

		// mkdirs returns false when the directory already exists.
		return folder.mkdirs();
	}

	public static String normalizeSeparators(final String path) {
		final String separatorChar = File.separator;

		// Both slash styles are mapped, so on Windows "a/b\\c" becomes "a\\b\\c".
		return path.replace("/", separatorChar).replace("\\", separatorChar);
	}

	public static boolean createEmptyFile(final String path) {
		final File file = new File(path);

		boolean success = false;

		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				success = file.getParentFile().mkdirs();
			} else {
				success = true;
			}

			if (success) {
				success = file.createNewFile();
			}
		} catch (final IOException ignore) {
			success = false;
		}

		return success;
	}

	public static void writeLine(final String line, final String filePath) {
		try {
			// FileOutputStream truncates an existing file, so earlier content is replaced.
			final OutputStreamWriter ofw = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
			final PrintWriter pw = new PrintWriter(ofw);

			pw.println(line);
			pw.close();
		} catch (final IOException e) {
			// Failures such as a missing parent directory are printed and not reported to the
			// caller.
			e.printStackTrace();
		}
	}

	public static void writeLines(final List<String> lines, final String filePath) {
		try {
			final OutputStreamWriter ofw = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
			final PrintWriter pw = new PrintWriter(ofw);

			for (final String line : lines) {
				// println appends the platform line separator after each entry, including the
				// last.
				pw.println(line);
			}

			pw.close();

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
