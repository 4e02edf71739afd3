/*
 * An action that adds nothing to the base class, so a tap pauses the parent page.
 */
package com.quaderen.viewer25.Actions;

public class SDNone extends SDAction {
}
