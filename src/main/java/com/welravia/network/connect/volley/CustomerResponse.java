/*
 * Base for parsed server replies: a string code, a message and a success test.
 */
package com.welravia.network.connect.volley;

import java.io.Serializable;

public abstract class CustomerResponse implements Serializable{
	
	public abstract String getCode();
	

	public abstract String getMsg();
	
	public abstract boolean isSuccess();

}
