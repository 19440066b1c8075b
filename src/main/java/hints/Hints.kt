/*
 * A hint request holding a theme, and empty options for the identity client.
 */
package hints

import com.google.android.gms.common.api.Api

class PhoneHintRequest(val theme: Int)

class IdentityOptions : Api.ApiOptions
