/*
 * Holds one service endpoint's state: URL, status, retry count, speed and timestamps. Optional
 * children make it a tree that every query walks to at most five levels. Reflection over the
 * public, non-static, non-transient int, long, boolean and String fields reads the node from a
 * JSONObject and writes it as a flat JSON string, so children and the private host are never
 * serialized. The tree queries pick the non-expired descendant with the fewest retries, or test
 * whether any leaf is unchecked or reachable.
 */
package com.obrilia.android.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;


public class ServiceNode {
	
	public static final int SERVER_STATUS_NONE = 0;
	public static final int SERVER_STATUS_REACHABLE = 1;
	public static final int SERVER_STATUS_UNREACHABLE = -1;
	
	
	public String url;
	public boolean expired;
	public int status;
	public int retries;
	public int bps;
	public long checked;
	public long removed;
	public long synced;
	
	private String host;
	
	public ServiceNode[] children;
	
	/**
	 * The field list is filled lazily on first use and shared by all instances.
	 */
	private static Field[] fields;
	
	public ServiceNode() {
	}
	
	/**
	 * Keys absent from the object leave the field unchanged. A value of the wrong type fails for
	 * that field alone, and the remaining fields are still read.
	 */
	public void deserializeFromJSONString(JSONObject serviceNodeObj) {
		if (fields == null) {
			fields = ServiceNode.class.getDeclaredFields();
		}
		for (Field field : fields) {
			int fieldModifier = field.getModifiers();
			String fieldName = field.getName();
			
			// This filter skips the static status constants, the private host and the cached field
			// array; children passes the filter but matches no type branch, so it is ignored.
			if ((fieldModifier & Modifier.PUBLIC) == 0 ||
					(fieldModifier & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
				continue;
			}
			if (!serviceNodeObj.has(fieldName)) {
				continue;
			}
			if (field.getType() == int.class) {
				try {
					field.set(this, serviceNodeObj.getInt(fieldName));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else if (field.getType() == long.class) {
				try {
					field.set(this, serviceNodeObj.getLong(fieldName));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else if (field.getType() == boolean.class) {
				try {
					field.set(this, serviceNodeObj.getBoolean(fieldName));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else if (field.getType() == String.class) {
				try {
					field.set(this, serviceNodeObj.getString(fieldName));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getHost() {
		return host;
	}
	
	/**
	 * A leaf, or any node at level 5 or deeper, returns itself even if expired. Otherwise, among
	 * non-null, non-expired children, it keeps the descendant with the fewest retries, and the
	 * earlier one wins a tie. For example, children with retries 2, 0 (expired) and 1 yield the
	 * one with 1. The result is null when no child qualifies.
	 */
	public ServiceNode getLeastFailedTriesNode(int level) {
		if (children == null || children.length == 0 || level >= 5) {
			return this;
		}
		ServiceNode winner = null;
		for (ServiceNode serviceNode : children) {
			if (serviceNode == null) {
				continue;
			}
			if (serviceNode.expired) {
				continue;
			}
			ServiceNode child = serviceNode.getLeastFailedTriesNode(level + 1);
			if (winner == null || (child != null && child.retries < winner.retries)) {
				winner = child;
			}
		}
		return winner;
	}
	
	/**
	 * A leaf counts as none when it is not expired and either its status is NONE, or it is
	 * UNREACHABLE with exactly one retry and was checked over 60000 ms ago. An inner node ignores
	 * its own fields and is true if any non-null child is.
	 */
	public boolean isNone(int level) {
		if (children == null || children.length == 0 || level >= 5) {
			return (!expired && status == ServiceNode.SERVER_STATUS_UNREACHABLE
					&& retries == 1 && (System.currentTimeMillis() - checked > (60 * 1000)))
					|| (!expired && status == ServiceNode.SERVER_STATUS_NONE);
		}
		for (ServiceNode serviceNode : children) {
			if (serviceNode == null) {
				continue;
			}
			if (serviceNode.isNone(level + 1)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An inner node ignores its own fields and is reachable if any non-null child is; a leaf must
	 * be non-expired with status REACHABLE.
	 */
	public boolean isReachable(int level) {
		if (children == null || children.length == 0 || level >= 5) {
			return (!expired && status == ServiceNode.SERVER_STATUS_REACHABLE);
		}
		for (ServiceNode serviceNode : children) {
			if (serviceNode == null) {
				continue;
			}
			if (serviceNode.isReachable(level + 1)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Zero numbers, false booleans and null strings are left out, so a node with status 1 and
	 * nothing else set produces {"status":1}, and a blank node produces {}. Reading such output
	 * into a fresh node restores the omitted fields to their defaults.
	 */
	public String serializeToJSONString() {
		if (fields == null) {
			fields = ServiceNode.class.getDeclaredFields();
		}
		StringBuilder nodeBuilder = new StringBuilder();
		nodeBuilder.append("{");
		// Tracks whether a comma is needed before the next pair.
		boolean isBuilderEmpty = true;
		for (Field field : fields) {
			int fieldModifier = field.getModifiers();
			String fieldName = field.getName();
			
			if ((fieldModifier & Modifier.PUBLIC) == 0 ||
					(fieldModifier & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
				continue;
			}
			// synced is never written, although deserializeFromJSONString will still read it when
			// present.
			if ("synced".equals(fieldName)) {
				continue;
			}
			if (field.getType() == int.class) {
				int fieldValue = 0;
				try {
					fieldValue = field.getInt(this);
				} catch (Throwable e) {
				}
				if (fieldValue == 0) {
					continue;
				}
				if (!isBuilderEmpty) {
					nodeBuilder.append(",");
				}
				nodeBuilder.append("\"").append(fieldName).append("\":").append(fieldValue);
				isBuilderEmpty = false;
			} else if (field.getType() == long.class) {
				long fieldValue = 0;
				try {
					fieldValue = field.getLong(this);
				} catch (Throwable e) {
				}
				if (fieldValue == 0) {
					continue;
				}
				if (!isBuilderEmpty) {
					nodeBuilder.append(",");
				}
				nodeBuilder.append("\"").append(fieldName).append("\":").append(fieldValue);
				isBuilderEmpty = false;
			} else if (field.getType() == boolean.class) {
				boolean fieldValue = false;
				try {
					fieldValue = field.getBoolean(this);
				} catch (Throwable e) {
				}
				if (!fieldValue) {
					continue;
				}
				if (!isBuilderEmpty) {
					nodeBuilder.append(",");
				}
				nodeBuilder.append("\"").append(fieldName).append("\":").append(fieldValue);
				isBuilderEmpty = false;
			} else if (field.getType() == String.class) {
				String fieldValue = null;
				try {
					fieldValue = (String) field.get(this);
				} catch (Throwable e) {
				}
				if (fieldValue == null) {
					continue;
				}
				if (!isBuilderEmpty) {
					nodeBuilder.append(",");
				}
				nodeBuilder.append("\"").append(fieldName).append("\":\"").append(fieldValue).append("\"");
				isBuilderEmpty = false;
			}
		}
		nodeBuilder.append("}");
		return nodeBuilder.toString();
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
}
