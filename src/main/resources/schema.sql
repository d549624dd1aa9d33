-- The tables and views that FaChangeBillChange2WorkloadValidator reads, with only the columns it reads.
create table bd_period (id bigint primary key, periodtype bigint, begindate date, enddate date);
create table bd_measureunits (id bigint primary key, precision int);
create table bos_org (id bigint primary key);
create table fa_depreuse (id bigint primary key);
create table fa_depremethod (id bigint primary key, type varchar(10));
create table fa_change_type (id bigint primary key, number varchar(20));
create table fa_assetbook (id bigint primary key, org bigint references bos_org (id),
    depreuse bigint references fa_depreuse (id), curperiod bigint references bd_period (id), periodtype bigint);
create view t_fa_assetbook as select org forgid, depreuse fdepreuse, periodtype facctperiodtypeid from fa_assetbook;
create table t_fa_changebill (fid bigint primary key, fchangedate date, fnewchangetype bigint);
create table t_fa_changebillrealentry (fentryid bigint primary key, fid bigint);
create table t_fa_changebillfinentry (fdetailid bigint primary key, fentryid bigint, ffincardid bigint,
    fisadjustdepre boolean, fbizdate date);
