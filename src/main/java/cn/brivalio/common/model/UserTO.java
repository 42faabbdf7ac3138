package cn.brivalio.common.model;

/**
 * 用户(登录应答的业务结果).
 */
public class UserTO {
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
