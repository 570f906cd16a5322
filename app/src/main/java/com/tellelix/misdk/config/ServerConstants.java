/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.tellelix.misdk.config;

public class ServerConstants {
}
