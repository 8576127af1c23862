/*
 * Holds one shared Translations source and resolves keys through it with fallbacks. Until
 * setResolver is called, getLanguage and resolveWithLanguage return empty strings and
 * hasTranslation returns false.
 */
package app.util;

import app.config.Translations;

/**
 * Singleton resolving translated strings
 */
public enum StringResolver {
	INSTANCE;

	private Translations resolver;

	public String getLanguage() {
		return (resolver != null) ? resolver.getDefaultLanguage() : "";
	}

	public String resolve(final String key) {
		return resolveWithLanguage(key, getLanguage());
	}

	public String resolveWithLanguage(final String key, final String language) {
		if (resolver != null && StringUtils.isNotBlank(key)) {
			String result = null;

			// The fallback order is the requested language, then the key's first value in any
			// language, then the key itself.
			result = resolver.getTranslation(key, language);

			if (result == null) {
				result = resolver.getFirstValue(key);
			}

			if (result == null) {
				result = key;
			}

			// A literal backslash-n in stored text becomes a real line break.
			return result.replace("\\n", "\n");
		}

		return "";
	}

	public boolean hasTranslation(final String key, final String language) {
		return resolver != null && StringUtils.isNotBlank(key) && StringUtils.isNotBlank(resolver.getTranslation(key, language));
	}

	public void setResolver(final Translations resolver) {
		this.resolver = resolver;
	}
}
