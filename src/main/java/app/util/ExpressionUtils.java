/*
 * Detects arithmetic operators in display text and evaluates arithmetic expressions by recursive
 * descent. replaceSymbols first maps the display symbols ÷, × and the minus sign U+2212 to ASCII
 * /, * and -; hasOperator, isMinus and evaluate all call it before inspecting text. evaluate
 * builds a one-shot anonymous parser whose pos and ch fields form the cursor shared by all its
 * parse methods.
 */
package app.util;

public class ExpressionUtils {
	public static boolean hasOperator(final String text) {
		if (StringUtils.isNotBlank(text)) {
			final String replaced = replaceSymbols(text);

			// A leading minus counts too, so "-5" reports an operator.
			return replaced.contains("+") || replaced.contains("-") || replaced.contains("/") || replaced.contains("*");
		}

		return false;
	}

	public static String replaceSymbols(final String text) {
		return text.replace("\u00F7", "/").replace("\u00D7", "*").replace("\u2212", "-");
	}

	public static boolean endsWithOperator(final String text) {
		if (StringUtils.isNotBlank(text)) {
			// Only the last character is tested: "12+" gives true, "12" gives false.
			return hasOperator(text.substring(text.length() - 1, text.length()));
		}

		return false;
	}

	public static double evaluate(final String text) {
		final String expr = replaceSymbols(text);

		// The parser state starts before the first character, so parse must run first; its initial
		// advance loads ch.
		return new Object() {
			int pos = -1;
			int ch;

			// Spaces are skipped before the comparison, and a character is consumed only when it
			// matches.
			boolean eat(final int charToEat) {
				while (ch == ' ') {
					advance();
				}

				if (ch == charToEat) {
					advance();

					return true;
				}

				return false;
			}

			void advance() {
				// Past the end ch becomes -1, which matches no character and stops every loop.
				ch = ++pos < expr.length() ? expr.charAt(pos) : -1;
			}

			double parse() {
				advance();

				final double x = parseSum();

				// Input left over after a full sum is rejected, so "2)" fails at ')'.
				if (pos < expr.length()) {
					throw new RuntimeException("Unexpected: " + (char) ch);
				}

				return x;
			}

			// Grammar:
			// sum = product | sum '+' product | sum '-' product
			// product = unary | product '*' unary | product '/' unary
			// unary = '+' unary | '-' unary | primary | primary '^' unary
			// primary = number | '(' sum ')' | identifier unary
			double parseSum() {
				// The loop makes + and - left-associative: "8-3-2" is (8-3)-2 = 3.
				double x = parseProduct();

				while (true) {
					if (eat('+')) {
						x += parseProduct(); // addition
					} else if (eat('-')) {
						x -= parseProduct(); // subtraction
					} else {
						return x;
					}
				}
			}

			double parseUnary() {
				if (eat('+')) {
					return parseUnary();
				}

				// Signs apply to the whole unary including any power, so "-2^2" gives -(2^2) = -4
				// and "--2" gives 2.
				if (eat('-')) {
					return -parseUnary();
				}

				double x;
				final int startPos = pos;

				if (eat('(')) { // parentheses
					x = parseSum();
					eat(')');
				} else if ((ch >= '0' && ch <= '9') || ch == '.') { // numbers
					// eat('(') above has already skipped spaces, so ch is the first non-space
					// character and the number runs until the first character that is neither a
					// digit nor a dot.
					while ((ch >= '0' && ch <= '9') || ch == '.') {
						advance();
					}

					x = Double.parseDouble(expr.substring(startPos, pos));
				} else if (ch >= 'a' && ch <= 'z') {
					// functions
					while (ch >= 'a' && ch <= 'z') {
						advance();
					}

					String func = expr.substring(startPos, pos);

					// The argument is itself a unary, so "sqrt 16" and "sqrt(16)" both give 4;
					// trigonometric functions take degrees, so "sin 90" gives 1.
					x = parseUnary();

					if (func.equals("sqrt")) {
						x = Math.sqrt(x);
					} else if (func.equals("sin")) {
						x = Math.sin(Math.toRadians(x));
					} else if (func.equals("cos")) {
						x = Math.cos(Math.toRadians(x));
					} else if (func.equals("tan")) {
						x = Math.tan(Math.toRadians(x));
					} else {
						throw new RuntimeException("Unknown function: " + func);
					}
				} else {
					throw new RuntimeException("Unexpected: " + (char) ch);
				}

				if (eat('^')) {
					// Parsing the exponent as a unary makes ^ right-associative: "2^3^2" is 2^9 =
					// 512.
					x = Math.pow(x, parseUnary()); // exponentiation
				}

				return x;
			}

			double parseProduct() {
				double x = parseUnary();

				while (true) {
					// Left-associative like sums: "8/2*2" is (8/2)*2 = 8.
					if (eat('*')) {
						x *= parseUnary(); // multiplication
					} else if (eat('/')) {
						x /= parseUnary(); // division
					} else {
						return x;
					}
				}
			}
		}.parse();
	}

	public static boolean isMinus(final String text) {
		if (StringUtils.isNotBlank(text)) {
			return replaceSymbols(text).equals("-");
		}

		return false;
	}
}
