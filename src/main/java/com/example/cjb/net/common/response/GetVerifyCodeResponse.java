package com.example.cjb.net.common.response;

import java.io.Serializable;

/**
 * 获取验证码响应
 */
public class GetVerifyCodeResponse implements Serializable {

}
