package com.eltetor.yese.bean;

/**
 * 		Param名称	类型	长度/格式	说明
        file			String					文件名
 */
public class UploadFileBean extends BaseGsonBean{
	/**
	 * Name of the uploaded file.
	 */
	public String file;
}
