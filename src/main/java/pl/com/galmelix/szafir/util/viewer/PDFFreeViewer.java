/*
 * Declares an empty class with no fields or methods.
 */
package pl.com.galmelix.szafir.util.viewer;

public class PDFFreeViewer
{
}
