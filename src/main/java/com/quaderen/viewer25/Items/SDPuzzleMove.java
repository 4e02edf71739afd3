/*
 * An item type that adds no members to SDItem.
 */
package com.quaderen.viewer25.Items;

public class SDPuzzleMove extends SDItem
{

}
