/*
 * Keeps the Spring Environment in a static field once Spring calls setEnvironment, so profile
 * checks can run from any code. Every check throws NullPointerException if it is used before then.
 */
package com.velsabex.common.ioc

import org.springframework.context.EnvironmentAware
import org.springframework.core.env.Environment
import org.springframework.stereotype.Component

@Component
class EnvironmentResolver : EnvironmentAware {
    override fun setEnvironment(environment: Environment) {
        Companion.environment = environment
    }

    companion object {
        fun acceptsProfile(profile: String):Boolean{
            return environment!!.acceptsProfiles(profile)
        }
        /**
         * Spring's varargs acceptsProfiles is true when any one of the given profiles is active.
         */
        fun acceptsAnyProfiles(vararg profiles: String)=environment!!.acceptsProfiles(*profiles)
        /**
         * With no profiles given, this method and acceptsNoneProfiles both return true.
         */
        fun acceptsAllProfiles(vararg profiles: String):Boolean{
            val env = environment!!
            profiles.forEach {
                if (!env.acceptsProfiles(it)){
                    return false
                }
            }
            return true
        }

        fun acceptsNoneProfiles(vararg profiles: String):Boolean{
            val env = environment!!
            profiles.forEach {
                if (env.acceptsProfiles(it)){
                    return false
                }
            }
            return true
        }
        var environment: Environment? = null
            private set
    }
}
