/*
 * Holds the engine version in a public static, non-final string.
 */
package kr.co.quaderen.data;

public class Version
{
	public static String mEngineVersion = "2.6.0";
}
