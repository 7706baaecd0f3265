/*
 * Wraps a list of SysConfigures entries; the getter returns the very list the setter stored, or
 * null if unset.
 */
package com.elnovik.xiugr.bean.account;

public class GetVipResult{
	private java.util.List<SysConfigures> sysConfigures;


	public void setSysConfigures(java.util.List<SysConfigures> sysConfigures){
			this.sysConfigures = sysConfigures;
		}

	public java.util.List<SysConfigures> getSysConfigures(){
			return sysConfigures;
		}

}
