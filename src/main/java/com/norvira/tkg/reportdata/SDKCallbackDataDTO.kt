package com.norvira.tkg.reportdata

/**
 * The impression's ad fields in a report; all null when the report has no ad.
 */
class SDKCallbackDataDTO(
    val network_firm_id: String? = null,
    val adsource_id: String? = null,
    val adsource_isheaderbidding: String? = null,
    val adsource_index: String? = null,
    val ecpm: String? = null,
    val adunit_format: String? = null,
    val network_placement_id: String? = null,
    val country: String? = null,
    val currency: String? = null,
    val ecpm_level: String? = null,
    val id: String? = null,
    val network_name: String? = null,
    val placement_id: String? = null,
    val network_type: String? = null,
    val ecpm_precision: String? = null,
    val publisher_revenue: String? = null,
    val segment_id: String? = null,
    val creative_id: String? = null
)
