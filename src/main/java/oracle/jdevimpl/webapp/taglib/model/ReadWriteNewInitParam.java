/*
 * Exposes a TLD init-param element through the model's InitParam interface. The name and value
 * getters trim the source text and keep null; setters store values untrimmed.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.tld.InitParam;

public class ReadWriteNewInitParam 
    extends ReadWriteDescribableProxy<InitParam>
    implements
        oracle.jdeveloper.webapp.taglib.model.InitParam {
    public ReadWriteNewInitParam(InitParam oldInitParam) {
        super(oldInitParam);
    }

    @Override
    public String getParamName() {
        // A source name of " key " reads back as "key".
        String paramName = getSource().getParamName();
        if (paramName != null)
            return paramName.trim();
        return null;
    }

    @Override
    public void setParamName(String paramName) {
        // The value is stored exactly as given; trimming happens only when reading.
        if (paramName == null)
            getSource().setParamName(null);
        else
            getSource().setParamName(paramName);
    }

    @Override
    public String getParamValue() {
        String paramValue = getSource().getParamValue();
        if (paramValue != null)
            return paramValue.trim();
        return null;
    }

    @Override
    public void setParamValue(String paramValue) {
        if (paramValue == null)
            getSource().setParamValue(null);
        else
            getSource().setParamValue(paramValue);
    }
}
