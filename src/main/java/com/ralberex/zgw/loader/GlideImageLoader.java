/*
 * Declares an empty loader class with no fields or methods.
 */
package com.ralberex.zgw.loader;

public class GlideImageLoader {
}
