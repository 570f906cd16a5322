package com.tellelix.misdk.account;

/**
 * Holds one request's result. The HTTP handler sets these fields and then calls onResponse. Values
 * persist if the same object is reused, and code defaults to 0.
 */
public abstract class UserAccountStore$AccountCallback
{
  private Object obj = null;
  private String msg = null;
  private int code = 0;
  /**
   * Only the getCode response sets this field.
   */
  private int phoneMessageClose;

  public abstract void onResponse();

  public Object getObj()
  {
    return this.obj;
  }

  public void setObj(Object obj)
  {
    this.obj = obj;
  }

  public String getMsg()
  {
    return this.msg;
  }

  public void setMsg(String msg)
  {
    this.msg = msg;
  }

  public int getCode()
  {
    return this.code;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public int getPhoneMessageClose() {
	return phoneMessageClose;
  }

  public void setPhoneMessageClose(int phoneMessageClose) {
	this.phoneMessageClose = phoneMessageClose;
  }
}
