package com.ge.dsp.security.context;

import java.util.ArrayList;

/**
 * Stand-in for the hosting platform's list of the caller's subjects.
 */
public class SubjectList extends ArrayList<Subject> {
}
