/*
 * Holds one alarm host's name, phone number and password; Serializable, so FileUtil's object
 * streams can write it.
 */
package com.dratavo.alarmc21;

import java.io.Serializable;

class Host implements Serializable {
	public String hostName;
	public String hostNumber;
	public String hostPassword;

	public Host(String hostName, String hostNumber, String hostPassword) {
		super();
		this.hostName = hostName;
		this.hostNumber = hostNumber;
		this.hostPassword = hostPassword;
	}
}
