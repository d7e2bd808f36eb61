/*
 * Looks up identity data in the DSP security context: one method searches every subject's
 * attributes for a named identifier, the other returns the user principal's name. Each call
 * fetches the context anew, and no state is kept.
 */
package com.ge.ams.audit.dsp;

import com.ge.dsp.security.context.Attribute;
import com.ge.dsp.security.context.DSPSecurityContext;
import com.ge.dsp.security.context.DSPSecurityContextHolder;
import com.ge.dsp.security.context.Subject;
import com.ge.dsp.security.context.SubjectList;

import org.springframework.stereotype.Component;

@Component
public class SecurityContextHelper {

    public String getSecurityAttributeValue(String attributeName) {
        DSPSecurityContext dspsc = DSPSecurityContextHolder.getContext();
        SubjectList subList = dspsc.getSubjects();
        for (Subject subject : subList) {
            //collect identity attributes
            for (Attribute attribute : subject.getAttributes()) {
                // The first match in subject order wins, and only its first value is returned,
                // cast to String.
                if (attribute.getIdentifier().equals(attributeName)) {
                    return (String) attribute.getValues().get(0);
                }
            }
        }
        // Reached only when no subject carries an attribute with that identifier.
        return null;
    }
    public String getUserName() {
        DSPSecurityContext dspsc = DSPSecurityContextHolder.getContext();
        return dspsc.getUserPrincipal().getName();
    }

}
