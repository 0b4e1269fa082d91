/*
 * Deployer listener that only calls the no-argument DefaultDeployerListener constructor and adds
 * no behaviour of its own.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import oracle.jdeveloper.deploy.DefaultDeployerListener;

public class JspLibraryDeployerListener extends DefaultDeployerListener
{

    public JspLibraryDeployerListener()
    {
        super();
    }
}
