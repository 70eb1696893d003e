/*
 * Shared string constants, each one's value equal to its own name.
 */
package demo.com.demo.util;

/**
 ************** 字符串 用于公共服用使用
 */
public class StringsUtil {
	public final static String OUCode = "OUCode";
	public final static String OUName = "OUName";
}
