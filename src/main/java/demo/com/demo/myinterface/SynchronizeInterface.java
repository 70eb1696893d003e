/*
 * Declares callbacks a host implements: returning a result, opening the camera, dialing a number,
 * closing itself, setting a title, paying and hiding the keyboard.
 */
package demo.com.demo.myinterface;

public interface SynchronizeInterface {
	/**
	 * 获取activity回调接口（首页）
	 */
	public void getResult();

	/**
	 * 打开摄像头
	 */
	public void showCamera();
	
	/**
	 * 拨打电话
	 */
	public void callphone(String phoneNum);
	
	/**
	 * 退出activity
	 */
	public void closeActivity();
	
	/**
	 * 设置中标题统一方法
	 */
	public void doSetMainHead(String titleName);
	
	/**
	 * 招标网银支付接口（招标公告详情）
	 */
	public void pay(String base);
	
	/**
	 * closeKeyboard
	 */
	public void closeSoft();
	
}
