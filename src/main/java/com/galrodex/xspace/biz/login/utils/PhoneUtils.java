/*
 * Static validators for login and profile input: password, phone number, nickname, tag, QQ number
 * and email. Each returns a boolean from a regex match or a byte-length check, and none keeps
 * state between calls.
 */
package com.galrodex.xspace.biz.login.utils;

import com.galrodex.xspace.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
	/**
	 * 手机号正则表达式
	 */
	private static final String regPattern =
			"^(((133|153|180|181|183|189|130|131|132|139|145|155|156|185|186|"
					+ "135|136|137|138|147|150|151|152|157|158|159|182|184|187|188|"
					+ "170|177"
					+ ")\\d{8})|((1349|1340|1341|1342|1343|1344|1345|1346|1347|1348"
					+ ")\\d{7}))$";
	// \w:0-9A-Za-z_
	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	private static String qqPattern = "[1-9][0-9]{4,}";

	/**
	 * 验证密码合法性 (8-14 位大小写字母以及数字)
	 */
	public static boolean isPassword(String str) {
		boolean flagPW = false;
		// The two lookaheads reject all-digit and all-letter strings. So "abcd1234" passes,
		// "12345678" fails, and anything outside 8 to 14 ASCII letters and digits fails.
		String regEx = "(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,14}";
		boolean rs = str.matches(regEx);
		if (!rs) {
			flagPW = false;

		} else {
			flagPW = true;

		}
		return flagPW;
	}

	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;

		try {

			//电话的正则表达式
			Pattern p = Pattern.compile(
					"^(((133|153|180|181|183|189|130|131|132|139|145|155|156|"
							+ "185|186|135|136|137|138|147|150|151|152|157|158|159|182|184|"
							+ "187|188|170|177"
							+ ")\\d{8})|((1349|1340|1341|1342|1343|1344|1345|1346|1347|1348"
							+ ")\\d{7}))$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();

		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * 昵称：1-40个字母、数字或汉字 判断昵称是否合法
	 */
	public static boolean isNickName(String string) {
		boolean nickNameFlag = false;
		String nickname = "[a-zA-Z0-9\u4e00-\u9fa5]{1,40}";
		boolean rs = string.matches(nickname);
		if (rs == true) {
			nickNameFlag = true;
		} else {
			nickNameFlag = false;
		}
		return nickNameFlag;
	}

	/**
	 * 最长8个汉字，16个英文字符
	 */
	public static boolean isBiaoQianNew(String str) {
		boolean biaoqianFlag = false;
		try {
			// In GBK a character in that range takes 2 bytes and ASCII takes 1. So 8 such
			// characters or 16 letters reach the limit exactly. If the encoding is unsupported,
			// the result stays false.
			if (str.getBytes("GBK").length <= 16) {

				biaoqianFlag = true;

			} else {
				biaoqianFlag = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return biaoqianFlag;
	}

	/**
	 * 按默认编码下一个汉字的字节数判断标签字节长度是否不超过8个汉字
	 */
	public static boolean isBiaoQianzijie(String str) {
		boolean biaoqianFlag = false;
		byte[] b = str.getBytes();
		// The limit is set by how many bytes "一" takes in the default charset: 16 bytes for a
		// 2-byte encoding, 24 for a 3-byte one such as UTF-8. Any other size returns false.
		byte[] bytes = "一".getBytes();
		if (bytes.length == 2) {
			if (b.length <= 16) {
				biaoqianFlag = true;
			} else {
				biaoqianFlag = false;
			}
		} else if (bytes.length == 3) {
			if (b.length <= 24) {
				biaoqianFlag = true;
			} else {
				biaoqianFlag = false;
			}
		}
		return biaoqianFlag;

	}

	/**
	 * 标签：1-8个字母、数字或汉字 判断标签是否合法
	 */
	public static boolean isBiaoQian(String str) {
		boolean biaoQianFlag = false;
		String biaoqian = "[a-zA-Z0-9\u4e00-\u9fa5]{1,8}";
		boolean rs = str.matches(biaoqian);
		if (rs == true) {
			biaoQianFlag = true;
		} else {
			biaoQianFlag = false;
		}
		return biaoQianFlag;
	}

	/**
	 * 验证QQ合法性 规则：至少5位数字，第1位不能为 0
	 */
	public static boolean isQQ(String qq) {
		// The first digit must be 1 to 9 and the string at least 5 digits long. So "10000" passes,
		// while "01234" and "1234" fail.
		Pattern p = Pattern.compile(qqPattern);
		Matcher m = p.matcher(qq);
		boolean isQQ = m.matches();
		LogUtils.w("---->isQQ" + isQQ);
		return isQQ;
	}

	/**
	 * 检查邮箱地址是否合法
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
