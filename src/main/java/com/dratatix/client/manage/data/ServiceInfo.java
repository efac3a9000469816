/*
 * Plain public holder for a service's name, requested action and status.
 */
package com.dratatix.client.manage.data;

public class ServiceInfo {

	public String srvName;
	public String srvAction;
	public String srvStatus;

}
