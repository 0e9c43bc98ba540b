package pl.dorroria.html.forms.core.elements;

/**
 * Marks a form element that is rendered as part of an HTML form.
 */
public interface Renderable {
}
