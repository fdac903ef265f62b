package com.tellanor.facepay.util;

import com.tellanor.facepay.bean.BannerBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface OperationParser {
	
	/**
	 * 解析输入流内容
	 * @param is  解析内容
	 */
	public List<BannerBean> parse(InputStream is) throws Exception;

	/**
	 * 将内容写入输出流
	 * @param operations
	 * @param os
	 * @throws Exception
	 */
	public String serialize(List<BannerBean> operations, OutputStream os) throws Exception;
	
}
