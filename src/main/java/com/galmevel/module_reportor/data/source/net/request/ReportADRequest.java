package com.galmevel.module_reportor.data.source.net.request;

import com.galmevel.module_reportor.domain.model.ADRecord;

import java.util.List;

/** The body of an ad report upload: {"reports": [records]}. */
public class ReportADRequest extends PostJsonBody {
    private List<ADRecord> reports;

    public List<ADRecord> getReports() {
        return reports;
    }

    public void setReports(List<ADRecord> reports) {
        this.reports = reports;
    }
}
