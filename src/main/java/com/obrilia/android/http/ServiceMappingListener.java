package com.obrilia.android.http;

import java.util.Map;

/**
 * Told by ServiceMappingManager when its mapping table changes.
 */
public interface ServiceMappingListener {
	void onAllotFatal(Map<String, ServiceNode[]> mappings);

	void onListChanged(Map<String, ServiceNode[]> mappings);

	void onPropertyUpdated(Map<String, ServiceNode[]> mappings);
}
