/* Stand-in for the host IDE's oracle.jdeveloper.deploy.DefaultDeployerListener: base of an
   extension's listener on deployments; every callback does nothing unless a subclass overrides
   it. The plug-in's listener overrides none, so the stand-in declares none. */
package oracle.jdeveloper.deploy;

public class DefaultDeployerListener
{
  public DefaultDeployerListener()
  {
  }
}
