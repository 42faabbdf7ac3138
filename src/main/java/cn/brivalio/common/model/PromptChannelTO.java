package cn.brivalio.common.model;

/**
 * 提示渠道状态: 是否提示, 提示信息.
 */
public class PromptChannelTO {
	private boolean prompt;
	private String message;

	public boolean isPrompt() {
		return prompt;
	}

	public String getMessage() {
		return message;
	}
}
