package app.config;

import app.util.StringUtils;
import java.util.regex.Pattern;

public class RegexRule {

	private String pattern;
	private String replacement;
	private boolean enabled;
	private Pattern compiledPattern = null;
	private int compiledFlags = 0;
	private final TranslationSet errors = new TranslationSet();

	public RegexRule(String pattern) {
		super();
		if (StringUtils.isNotBlank(pattern)) {
			errors.addTranslation(TranslationSet.defaultKey, pattern);
		}
		// A null pattern is stored as "", which compiles to a pattern that matches the empty
		// string.
		this.pattern = StringUtils.nullToEmpty(pattern);
		this.replacement = "";
		enabled = true;
	}

	/**
	 * The replacement is rebuilt on every apply call, so only the compiled pattern needs clearing
	 * here.
	 */
	private void invalidate() {
		compiledPattern = null;
		compiledFlags = 0;
	}

	public String apply(String input, int patternFlags) {
		try {
			// Recompile the pattern if flags changed or pattern not compiled yet
			if (compiledPattern == null || patternFlags != compiledFlags) {
				compiledFlags = patternFlags;
				compiledPattern = Pattern.compile(pattern, patternFlags);
			}

			// Convert the replacement string to handle escaped characters and regex groups
			String processedReplacement = replacement
				// Convert \g patterns to $g (backreferences)
				.replaceAll("\\\\(\\d)", "\\$$1")
				// Handle escaped newlines - only process unescaped \n (not \\n)
				.replaceAll("(?<!\\\\)\\\\n", "\n")
				// Handle escaped carriage returns - only process unescaped \r (not \\r)
				.replaceAll("(?<!\\\\)\\\\r", "\r")
				// Handle escaped tabs - only process unescaped \t (not \\t)
				.replaceAll("(?<!\\\\)\\\\t", "\t");

			// Apply Unicode unescape to the replacement string before applying it
			processedReplacement = StringUtils.unescapeUnicode(processedReplacement);

			// The replacement text `\1-\n` becomes `$1-` followed by a real newline, so group 1 is
			// inserted before it. The lookbehinds leave `\\n` as written.
			return compiledPattern.matcher(input).replaceAll(processedReplacement);
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			// If regex compilation or application fails, return the original input
			return input;
		}
	}

	/**
	 * Invalid syntax or a group number the pattern lacks lands in the catch above, and the input
	 * comes back unchanged.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
		invalidate();
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
		invalidate();
	}
}
