/*
 * Reads the storage.* settings into a map of named disk entries and builds one StorageDisk on
 * request. getStorageDisk looks up the entry by name and picks an implementation from its driver
 * key. It then fills the matching config from the remaining keys. A missing name, an unknown
 * driver or a missing required key fails only when that disk is first requested.
 */
package com.velsabex.common.storage

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.stereotype.Component

@ConfigurationProperties(prefix = "storage")
@Component
class StorageProperties(
    var disks: MutableMap<String, Map<String, String>> = mutableMapOf()
) {
    fun getStorageDisk(name: String): StorageDisk {
        // Each required key is read through an elvis throw, so the exception names the first
        // absent key.
        val disk: Map<String, String> = disks[name]?: throw RuntimeException("没有找到storageDisk配置:${name}")
        // Only "oss" and "local" drivers are built; any other or absent driver throws. For oss,
        // publicAcl is true only when its value parses as true, ignoring case, and prefix defaults
        // to empty.
        when(disk["driver"]) {
            "oss"-> return OssBucket(
                    OssBucketConfig(
                        endpoint = disk["endpoint"]?: throw RuntimeException("未指定endpoint"),
                        accessKey = disk["accessKey"]?: throw RuntimeException("未指定accessKey"),
                        accessSecret = disk["accessSecret"]?: throw RuntimeException("未指定accessSecret"),
                        bucketName = disk["bucketName"]?: throw RuntimeException("未指定bucketName"),
                        publicAcl = disk["publicAcl"]?.toBoolean() == true,
                        publicURL = disk["publicURL"]?: throw RuntimeException("未指定publicURL"),
                        prefix = disk["prefix"]?: ""
                    )
                )
            "local"-> return LocalDisk(
                LocalDiskConfig(
                    publicURL = disk["publicURL"]?: throw RuntimeException("未指定publicURL"),
                    localPath = disk["localPath"]?: throw RuntimeException("未指定localPath")
                )
            )
            else-> throw RuntimeException("没有找到storageDisk驱动:${disk["driver"]}")
        }
    }
}
