/*
 * Another SDItem subtype with no members of its own.
 */
package com.quaderen.viewer25.Items;

public class SDPuzzlePairing extends SDItem
{

}
