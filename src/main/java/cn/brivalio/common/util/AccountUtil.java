package cn.brivalio.common.util;

import java.util.regex.Pattern;

/**
 * 账号与密码格式.
 */
public class AccountUtil {

	public enum AccountType {
		// 手机号
		MOBILE("1\\d{10}"),
		// 邮箱
		EMAIL("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"),
		// 用户名: 字母开头, 4-20位字母数字下划线
		NAME("[A-Za-z]\\w{3,19}");

		private final Pattern pattern;

		private AccountType(String regex) {
			pattern = Pattern.compile(regex);
		}
	}

	/**
	 * @return 账号类型, 不是有效账号时null
	 */
	public static AccountType getAccountType(String account) {
		if (account != null) {
			for (AccountType type : AccountType.values()) {
				if (type.pattern.matcher(account).matches()) {
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * 密码: 6-20位可见ASCII字符(无空格).
	 */
	public static boolean isAvailablePassword(String password) {
		return password != null && password.matches("[\\x21-\\x7e]{6,20}");
	}
}
