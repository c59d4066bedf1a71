/*
 * An empty final class with no members or behavior.
 */
package br.com.mibevel.utils.ui.helper;

public final class MiscHelper {

}
