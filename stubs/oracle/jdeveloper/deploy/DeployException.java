/* Stand-in for the host IDE's oracle.jdeveloper.deploy.DeployException: a failure while reading or
   writing deployment data such as descriptors. */
package oracle.jdeveloper.deploy;

public class DeployException extends RuntimeException
{
  public DeployException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
