/*
 * Converts between diamonds and yuan at ten diamonds per yuan; diamond2RMB truncates, so 25
 * diamonds give 2.
 */
package com.elnovik.xiugr.helpers;

public class CurrencyHelper {
	
	public static int diamond2RMB(int diamond_count){
		return diamond_count / 10;	
	}

    public static int rmb2Diamond(int rmb){
        return rmb * 10;
    }
}
