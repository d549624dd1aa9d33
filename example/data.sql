-- Stored data for the sample bills: December 2026 is the book's current period.
insert into fa_depremethod values (1, '1'), (5, '5'), (51, '51');
insert into bd_measureunits values (21, 2);
insert into fa_change_type values (1, '0001'), (2, '0002');
insert into bd_period values (202611, 1, '2026-11-01', '2026-11-30'), (202612, 1, '2026-12-01', '2026-12-31'),
    (202701, 1, '2027-01-01', '2027-01-31');
insert into bos_org values (1);
insert into fa_depreuse values (1);
insert into fa_assetbook values (1, 1, 1, 202612, 1);
-- Bill 1001, the workload change of FA001, as stored on save.
insert into t_fa_changebill values (1001, '2026-12-10', 1);
insert into t_fa_changebillrealentry values (1001, 1001);
insert into t_fa_changebillfinentry values (1001, 1001, 11, true, '2026-12-01');
