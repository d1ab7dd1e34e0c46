// Stand-in for the ad service's ad-space listener (the ad SDK is not served here): an ad space
// view reports to its owner through it. The stand-in AdBanner creates no ad space views.
package adspace;

public interface AdSpaceListener {
}
