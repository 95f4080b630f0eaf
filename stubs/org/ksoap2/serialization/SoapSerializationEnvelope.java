// Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2 is not served): holds the
// outgoing request object and the parsed reply body of one SOAP 1.1 call.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {

    /** Request properties are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    public Object bodyOut;
    public SoapObject bodyIn;
    /**
     * Only stored: call always writes SOAP 1.1, where ksoap2 picks the envelope namespace by this
     * version.
     */
    public final int version;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply body (the method's ...Result), or null when there is none. */
    public Object getResponse() {
        return bodyIn == null || bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
    }
}
