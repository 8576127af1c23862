/*
 * A string map whose iteration follows the order in which keys were first inserted.
 */
package app.config;

import java.util.LinkedHashMap;

public class OrderedParams extends LinkedHashMap<String, String> {
}
